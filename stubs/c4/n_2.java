/*
 * Stand-in for the settings of the popup dialog library that the code names c4/e4/f4 (that library
 * is not served here). g is the popup width in px; the other settings are held as given.
 */
package c4;

public class n_2 {
    public Boolean o;
    public Boolean j;
    public Boolean k;
    public Boolean l;
    public Boolean p;
    public Boolean n;
    public Boolean h;
    public Boolean m;
    public int g;
}
