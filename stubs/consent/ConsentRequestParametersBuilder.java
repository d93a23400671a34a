// Stand-in for the User Messaging Platform's builder of consent request parameters.
package consent;

public final class ConsentRequestParametersBuilder {
    public ConsentRequestParametersBuilder prepare() {
        return this;
    }

    public ConsentRequestParameters build() {
        return new ConsentRequestParameters();
    }
}
