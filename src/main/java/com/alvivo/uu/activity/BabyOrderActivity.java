package com.alvivo.uu.activity;

/**
 * 宝妈预约管理: the U伴's bookings. The screen is CoachOrderActivity's: its tab pages pick the
 * U伴's orders by the logged-in user's type.
 */
public class BabyOrderActivity extends CoachOrderActivity {
}
