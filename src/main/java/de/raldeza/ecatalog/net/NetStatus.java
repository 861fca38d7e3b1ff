/*
 * Holds an HTTP response code together with the matching Status constant, picked by a table lookup
 * when the object is built. Codes missing from the table, including the -1 that NetManager uses
 * for I/O failures, map to UNKNOWN. isSuccessful checks the raw code, not the constant, so a 204
 * counts as successful while its Status is UNKNOWN.
 */
package de.raldeza.ecatalog.net;

public class NetStatus {
    private Status mStatus;
    private int mStatusCode;

    private static final NetStatus UNKNOWN = new NetStatus(-1);

    public enum Status {
        SUCCESS(200),
        CREATED(201),
        UNAUTHORIZED(401),
        NOT_FOUND(404),
        NOT_ACCEPTABLE(406),
        UNPROCESSABLE(422),
        UNKNOWN(-1);
        private int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * Linear scan over the constants: 404 gives NOT_FOUND, while 500 gives UNKNOWN because no
         * constant has that code.
         */
        public static Status findStatus(int statusCode) {
            for (Status status : Status.values()) {
                if (status.code == statusCode) {
                    return status;
                }
            }

            return UNKNOWN;
        }
    }

    public NetStatus(int mStatusCode) {
        this.mStatusCode = mStatusCode;
        mStatus = Status.findStatus(mStatusCode);
    }

    public static NetStatus unknown() {
        return UNKNOWN;
    }

    /**
     * Accepts the whole 2xx range, 200 through 299.
     */
    public boolean isSuccessful() {
        return getStatusCode() < 300 && getStatusCode() >= 200;
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * Changes only the constant, leaving the code as it was, so the two fields can disagree;
     * equals compares both.
     */
    public void setStatus(Status mStatus) {
        this.mStatus = mStatus;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Does not look up the Status again, so after setStatusCode(404) getStatus still returns the
     * earlier constant.
     */
    public void setStatusCode(int mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

    @Override
    public String toString() {
        return getStatusCode() + ", " + getStatus() + ", " + (isSuccessful() ? "successful" : "failed");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        NetStatus other = (NetStatus) obj;

        if (mStatusCode != other.mStatusCode) {
            return false;
        }
        if (mStatus != other.mStatus) {
            return false;
        }

        return true;
    }
}
