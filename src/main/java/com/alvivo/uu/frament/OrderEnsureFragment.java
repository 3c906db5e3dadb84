package com.alvivo.uu.frament;

/**
 * 确认订单 (ORDER_ENSURE): the booking confirmation that leads to the pay page. Its job is done by
 * CoachSingleCourseOrderAffirmFragment, which this page is, and it takes the same arguments (a
 * BookOrderDetail under DETAIL).
 */
public class OrderEnsureFragment extends CoachSingleCourseOrderAffirmFragment {
}
