package com.alvivo.uu.frament;

/**
 * 订单待确认 (ORDER_WAIT_AFFIRM): a booking that waits for the coach to confirm it. Its job is
 * done by CoachTeamOrderWaitAffirmFragment, which this page is, and it takes the same arguments (a
 * BookOrderDetail under DETAIL).
 */
public class OrderWaitAffirmFragment extends CoachTeamOrderWaitAffirmFragment {
}
