/*
 * Pairs an ErrorResult with a FaceImage in one object; the static setters assign a field of a
 * given Dual and return the assigned value, and DualBuilder fills a Dual through them.
 */
package app.image;

import errors.ErrorResult;
import model.FaceImage;

public final class Dual
{
    private ErrorResult first;
    private FaceImage second;

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    public static ErrorResult setFirst(final Dual dual, final ErrorResult value) { return dual.first = value; }
    public static FaceImage setSecond(final Dual dual, final FaceImage value) { return dual.second = value; }
    public ErrorResult getFirst () { return first; }
    public FaceImage getSecond () { return second; }

    public static class DualBuilder
    {
        private Dual result;

        // each setter starts a fresh Dual, so only the last value given is kept
        public DualBuilder withFirst(ErrorResult first)
        {
            setFirst(result = new Dual(), first);
            return this;
        }

        public DualBuilder withSecond(FaceImage second)
        {
            setSecond(result = new Dual(), second);
            return this;
        }

        public Dual build()
        {
            return result;
        }
    }
}
