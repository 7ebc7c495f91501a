// Stand-in for Play services' PendingResult (play-services-base is not available here): the type
// that play-services-auth calls such as CredentialsApi.disableAutoSignIn return. Nobody reads it.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
}
