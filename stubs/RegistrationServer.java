// Stand-in for the registration server that checks registration codes. The server can't be had
// here, so every code is refused.
public class RegistrationServer {

    public static boolean verify(String name, String code) {
        return false;
    }
}
