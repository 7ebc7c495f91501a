/*
 * Declares an empty class with no members or behaviour of its own.
 */
package app.dialog.permission

class PermissionConstants
