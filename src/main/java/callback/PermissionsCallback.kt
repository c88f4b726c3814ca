package callback

typealias PermissionsCallback = app.permissions.PermissionResultListener
