package app.permission3;

import kotlin.coroutines.Continuation;

/**
 * Each method returns Object and takes a Continuation, following the Kotlin suspend calling
 * convention.
 */
public interface PermissionHandler {

    public  Object checkPermission(Permission p, Continuation continuation) ;

    public  Object requestPermission(Permission p, Continuation continuation) ;

    public  Object shouldShowRationale(Permission p, Continuation continuation) ;
}
