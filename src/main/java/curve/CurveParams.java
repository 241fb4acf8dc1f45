package curve;

/** Domain parameters of the curve a keyparams.KeySpec is made for; compared by identity. */
public class CurveParams {
}
