/* Stand-in for the popup dialog library's input listener (not served here): gets the typed text. */
package f4;

public interface c_2 {
    void a(String text);
}
