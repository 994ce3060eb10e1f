package gartero.OtherTools;

/**
 * A font described field by field, as a settings file gives it.
 */
public class FontStyle {

    public String family = "Arial";
    public boolean bold = false;
    public boolean italic = false;
    public int size = 12;
}
