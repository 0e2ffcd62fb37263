package zendator.org;

/**
 * The drawer's Testimonials page: a page under that name (TempData.Page_Type), as Web_Activity
 * shows it.
 */
public class Testimonials extends Web_Activity {
}
