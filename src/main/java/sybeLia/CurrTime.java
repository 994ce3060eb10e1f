package sybeLia;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrTime {

    /**
     * The current time as readable text, such as 2024-05-01 13:45:10.
     */
    public static String fetchPretty() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
