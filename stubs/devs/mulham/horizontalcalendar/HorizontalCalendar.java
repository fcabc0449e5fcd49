// Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar.HorizontalCalendar): the app names the type only.
package devs.mulham.horizontalcalendar;

public class HorizontalCalendar {
    private HorizontalCalendar() {
    }
}
