// Stand-in for the Duomeng offer wall SDK: a failed request.
package cn.dm.android.model;

public class ErrorInfo {
}
