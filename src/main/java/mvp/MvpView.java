package mvp;

/** A view a presenter drives (marker). */
public interface MvpView {
}
