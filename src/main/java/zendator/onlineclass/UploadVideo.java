/*
 * Declares an empty public class with no members.
 */
package zendator.onlineclass;

public class UploadVideo  {}
