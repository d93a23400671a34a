// Stand-in for the User Messaging Platform's consent request parameters.
package consent;

public final class ConsentRequestParameters {
    ConsentRequestParameters() {
    }
}
