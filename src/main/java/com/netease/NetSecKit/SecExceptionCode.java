/*
 * Integer result codes: 0 for success, 101 to 103 for initialization failures, and 650 and 699 for
 * ordinary-signature failures, each described by the Chinese comment above it.
 */
package com.netease.NetSecKit;

public class SecExceptionCode {
	//初始化成功
	public static final int SEC_ERROR_NO_ERROR = 0;
	//初始化时直接返回空指针
	public static final int SEC_ERROR_INIT_CONTEXT_ISNULL = 101;
	//初始化时传递的为非法参数
	public static final int SEC_ERROR_INIT_INVALID_PARAM  = 102;
	//动态加载so失败
	public static final int SEC_ERROR_INIT_LOADSO_FAILED = 103;
	//普通签名内存不足
	public static final int SEC_ERROR_SIGNATURE_NO_MEM = 650;
	//普通签名函数直接返回空指针
	public static final int SEC_ERROR_SIGNATURE_UNKNOWN = 699;
}
