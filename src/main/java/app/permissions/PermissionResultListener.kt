package app.permissions

/** Told of the permissions that a request left denied. */
interface PermissionResultListener {
    fun onPermissionsDenied(requestCode: Int, perms: List<String>)
}

/** Marks a method to run once every permission of the request with code [value] is granted. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RunOnPermissionGranted(val value: Int)
