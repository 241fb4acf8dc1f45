package curve;

/** The curve of a keyparams.KeySpec; compared by identity. */
public class PublicValue {
}
