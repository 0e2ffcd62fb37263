package zendator.utils;

/** A round picture: RoundedTransformation's fully round corners with no border. */
public class RoundedCornersTransform extends RoundedTransformation {
    public RoundedCornersTransform() {
        super(100, 0);
    }
}
