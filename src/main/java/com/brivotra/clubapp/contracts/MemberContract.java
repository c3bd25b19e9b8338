package com.brivotra.clubapp.contracts;

public class MemberContract {
    /**
     * A member row. The dashboard only declares a field of this type.
     */
    public static class Members {
    }
}
