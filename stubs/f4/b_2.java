/* Stand-in for the popup dialog library's confirm listener (that library is not served here). */
package f4;

public interface b_2 {
    void a();
}
