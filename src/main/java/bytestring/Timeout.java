package bytestring;

/**
 * How long a {@link Source} may wait; this minimal form sets no limit.
 */
public class Timeout {
}
