package calrivo.products.dananh.utils;

/**
 * Static, non-final fields hold state shared across the whole process. Any code can reassign them,
 * and they start empty.
 */
public class Cache {
    public static String POSITION = "";
    public static String POSITION_NVGH = "";
    public static String ROUTERNAME = "";
    public static String CLIENTNAME = "";
    public static String CLIENTID = "";
    public static String THONG_KE = "";
    public static String TEST_NAME = "test";
    public static String TEST_PASS = "YOUR_TEST_PASSWORD";
    public static String URL = "http://api.service.example/app/";
    /**
     * The signature permission that the screens' receivers ask of a broadcast's sender, so only this
     * app reaches them.
     */
    public static final String PERMISSION_BROADCAST = "calrivo.products.dananh.permission.BROADCAST";
}
