package gartero.OtherTools;

import java.io.Serializable;

/**
 * A linear map from a data range to a pixel range. Either range may run backwards, as for a
 * y axis whose larger values sit higher on the screen.
 */
public class Scalar implements Serializable {

    private final double dataFrom;
    private final double dataTo;
    private final double pixelFrom;
    private final double pixelTo;

    public Scalar(double dataFrom, double dataTo, double pixelFrom, double pixelTo) {
        this.dataFrom = dataFrom;
        this.dataTo = dataTo;
        this.pixelFrom = pixelFrom;
        this.pixelTo = pixelTo;
    }

    /**
     * The pixel of a data value: dataFrom gives pixelFrom, dataTo gives pixelTo, and values
     * outside the data range carry on along the same line.
     */
    public double getScale(double value) {
        return pixelFrom + (value - dataFrom) * (pixelTo - pixelFrom) / (dataTo - dataFrom);
    }

    /**
     * A copy that can be handed to another panel.
     */
    public Scalar forkScalar() {
        return new Scalar(dataFrom, dataTo, pixelFrom, pixelTo);
    }
}
