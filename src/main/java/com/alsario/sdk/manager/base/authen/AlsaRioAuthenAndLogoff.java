package com.alsario.sdk.manager.base.authen;

import java.util.Map;

/**
 * AWiFi的具体认证和登出接口类，对应AAA/AC/AP三种认证所有需要实现的方法，供三种认证策略具体工作对象继承实现
 */
public interface AlsaRioAuthenAndLogoff {
	/**
	 * 供{@link AAAAuthenticationImpl} {@link APAuthenticationImpl} {@link ACAuthenticationImpl}分别实现的认证登录方法
	 * @param url
	 * 			三种认证接口分别设定的登录请求URL
	 * @param param
	 * 			AlsaRioAuthen()接口传入的的内部参数
	 * @return
	 * 			登录请求的处理结果，三种认证接口返回不同的内容
	 */
	public String AlsaRioAuthen(String url, Map<String,String> param);
	
	/**
	 * 供{@link AAAAuthenticationImpl} {@link APAuthenticationImpl} {@link ACAuthenticationImpl}分别实现的登出认证操作方法
	 * @param url
	 * 			三种认证接口分别设定的登出请求URL
	 * @param args
	 * 			AlsaRioLogoff()接口传入的的内部参数
	 * @return
	 * 			登出请求的处理结果，三种认证接口返回不同的内容
	 */
	public String AlsaRioLogoff(String url, Map<String,String> args);
}
