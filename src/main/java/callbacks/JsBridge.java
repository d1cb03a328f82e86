package callbacks;

/**
 * The object that the instructions page may reach as MYOBJECT. The page calls nothing on it, so
 * it exposes no method.
 */
public final class JsBridge {
}
