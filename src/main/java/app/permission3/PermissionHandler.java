package app.permission3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each method returns Object and takes a Continuation, following the Kotlin suspend calling
 * convention.
 */
public interface PermissionHandler {

    public  Object checkPermission(Permission p, Continuation<? super PermissionStatus> continuation) ;

    public  Object requestPermission(Permission p, Continuation<? super Unit> continuation) ;

    public  Object shouldShowRationale(Permission p, Continuation<? super Boolean> continuation) ;
}
