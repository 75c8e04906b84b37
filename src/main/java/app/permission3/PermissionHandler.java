/*
 * Permission checks and requests as Kotlin suspend-style methods: each takes a Continuation and
 * returns Object, which is either the result or the coroutine suspension marker.
 */
package app.permission3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PermissionHandler {

    public  Object checkPermission(Permission permission, Continuation<? super PermissionStatus> continuation) ;

    public  Object requestPermission(Permission permission, Continuation<? super Unit> continuation) ;

    public  Object shouldShowRationale(Permission permission, Continuation<? super Boolean> continuation) ;
}
