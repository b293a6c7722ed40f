package vimeo.sdk.access;

/**
 * Thrown when an application tries to get an instance without initializing it.
 */
public class InitializationException extends Exception {

    /**
     * Fixed so serialized instances stay compatible across builds. YTSDK.getInstance throws this
     * when the manager instance is still null after construction.
     */
    private static final long serialVersionUID = 5533128703924787430L;

	private String message = null;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Exception#Exception()
     */
    public InitializationException() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Exception#Exception(java.lang.String)
     */
    public InitializationException(String message) {
        super(message);
        this.message = message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Exception#Exception(java.lang.String, java.lang.Throwable)
     */
    public InitializationException(String message, Throwable cause) {
        // The constructors taking a cause keep it for getCause and stack traces.
        super(message, cause);
        this.message = message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Exception#Exception(java.lang.Throwable)
     */
    public InitializationException(Throwable cause) {
        super(cause);
        this.message = super.getMessage();
    }

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message;
	}
}
