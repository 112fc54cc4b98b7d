package dranoro.com.munnivilobdonyar;

/**
 * Base address of the app's server. Requests append their action name to it.
 */
public class Url {

    // The server replacement in stubs/ on this machine. Tests point it at a server of their own.
    public static String base = "http://localhost:8080/";

}
