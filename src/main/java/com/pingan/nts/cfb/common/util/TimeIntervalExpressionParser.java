/*
 * Computes the earliest time at or after a base date that an interval expression describes,
 * returned as epoch milliseconds. An expression is one or more groups separated by '/'. Each group
 * starts with a day type, D for calendar days, W for workdays or T for trading days, followed by
 * steps such as "+1D" (add) or ":9H" (truncate, then add). Each group moves a pointer from the
 * base through findDateTime, trunc and addTime. For W and T groups, the injected
 * WorkCalendarService moves results forward to valid days, so the service must be set before parse
 * is called. The earliest candidate across all groups wins.
 */
package com.pingan.nts.cfb.common.util;

import com.pingan.nts.cfb.common.exception.InvalidParameterException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.time.DateUtils;

/**
 * 时间间隔表达式解析器
 */
public class TimeIntervalExpressionParser {
	
	private WorkCalendarService workCalendarService;
	
	public WorkCalendarService getWorkCalendarService() {
		return workCalendarService;
	}

	public void setWorkCalendarService(WorkCalendarService workCalendarService) {
		this.workCalendarService = workCalendarService;
	}

	/**
	 * 解析时间间隔表达式
	 * @param expression
	 * @return 最近的下一次时间,当前不大于下一次时间
	 * @throws InvalidParameterException
	 */
	public long parse(Date base,String expression) throws InvalidParameterException{
		//指定表达式通过验证
		if(!expression.matches("(((?!^)/|^){1}[DWT]([\\+:]\\d+[DWTHMS])+)+$")){
			// The pattern allows '/' only between groups and requires each group to have at least
			// one step made of '+' or ':', digits, and one of D, W, T, H, M or S; "D:9H/W+1D:10H"
			// is an example.
			throw new InvalidParameterException("表达式错误");
		}
		//表达式分组
		String[] expressionGroup = expression.split("/");
		List<Long> timeIntervalList = new ArrayList<Long>(expressionGroup.length);
		//循环解析表达式
		for(String exp:expressionGroup){
			//解析日期类型 D日期 W工作日 T交易日
			char dateType = exp.charAt(0);
			//验证日期类型
			validateDateType(dateType);
			//正则匹配表达式
			Matcher m = Pattern.compile("[\\+:]{1}\\d+[DWTHMS]{1}", Pattern.DOTALL).matcher(exp.substring(1));
			Date current = base;
			//非自然日型需要对当前日期特殊处理
			if(dateType!='D'){
				Calendar c = Calendar.getInstance();
				c.setTime(current);
				//指针指向非交易日 顺延到交易日
				if(dateType=='T'){
					//顺延交易日
					postponeTradingDay(c);
				}
				//指针指向非工作日 顺延到工作日
				else if(dateType=='W'){
					//顺延工作日
					postponeWorkday(c);
				}
				//日期被顺延时 截取到顺延后当天零点
				if(!c.getTime().equals(current)){
					current = DateUtils.truncate(c, Calendar.DAY_OF_MONTH).getTime();
				}
			}
			while(m.find()){
				//解析子项
				String subExp = m.group();
				//获取子项对当前时间指针的“影响”
				current = findDateTime(current,dateType,subExp);
			}
			if(current!=null){
				//当current指向基准时间以前的某个时刻时,将其再往后推一天
				while(current.before(base)){
					current = findDateTime(current, dateType, "+1"+dateType);
				}
				//得到的候选集
				timeIntervalList.add(current.getTime());
			}
		}
		//排序,取最小值
		Collections.sort(timeIntervalList);
		// Every group adds one candidate, so after sorting the first entry is the earliest time.
		return timeIntervalList.get(0);
	}

	/**
	 * 根据表达式子项和当前时间计算时间指针的下次指向
	 * @param current
	 * @param dateType
	 * @param subExp
	 * @return
	 */
	private Date findDateTime(Date current,char dateType, String subExp) {
		Date next;
		//操作类型
		char operation = subExp.charAt(0);
		char unit = subExp.charAt(subExp.length()-1);
		//偏移量
		int value = Integer.valueOf(subExp.replaceAll("(^[:\\+]{1}|\\w{1}$)", ""));
		switch(operation){
			//往后偏移n个单位
			case '+':
				next = addTime(current,dateType,value, unit);
				break;
			//截取后再往后偏移n个单位
			case ':':
				next = trunc(current,dateType,value, unit);
				break; 
			default:
				throw new InvalidParameterException("表达式错误");
		}
		return next;
	}

	/**
	 * 根据基准日期截取时间 
	 * @param date
	 * @param dateType
	 * @param value
	 * @param unit
	 * @return
	 */
	private Date trunc(Date date,char dateType,int value,char unit) {
		Date d;
		int field;
		// Truncation happens one field above the unit: H truncates to the start of the day, M to
		// the start of the hour, S to the start of the minute. Then value units are added, so
		// ":30M" at 14:47 gives 14:30. A ':' step with D, W or T passes the pattern check but is
		// rejected here.
		switch(unit){
			//不处理月及其以上
			case 'H':
				field = Calendar.DAY_OF_MONTH;
				break;
			case 'M':
				field = Calendar.HOUR_OF_DAY;
				break;
			case 'S':
				field = Calendar.MINUTE;
				break;
			default:
				throw new InvalidParameterException("表达式错误");
		}
		//截取到那个字段
		d = DateUtils.truncate(date, field);
		d = addTime(d,dateType,value,unit);
		return d;
	}

	/**
	 * 根据基准日期 递增一段时间
	 * @param date
	 * @param dateType
	 * @param value
	 * @param unit
	 * @return
	 */
	private Date addTime(Date date,char dateType,int value,char unit) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		//偏移单位
		switch(unit){
			case 'D':
				c.add(Calendar.DAY_OF_MONTH, value);
				break;
			case 'W':
				addWorkday(c,value);
				break;
			case 'T':
				addTradingDay(c,value);
				break;
			case 'S':
				c.add(Calendar.SECOND, value);
				break;
			case 'M':
				c.add(Calendar.MINUTE, value);
				break;
			case 'H':
				c.add(Calendar.HOUR, value);
				break;
			default:
				throw new InvalidParameterException("表达式错误");
		}
		//目标日期是否是特殊日期
		//非交易日跳到下一个交易日
		if(dateType=='T'){
			postponeTradingDay(c);
		}
		//非工作日跳到下一个工作日
		else if(dateType=='W'){
			postponeWorkday(c);
		}
		return c.getTime();
	}
	
	private void addWorkday(Calendar c,int value) {
		workCalendarService.addWorkday(c, value);
	}
	
	private void addTradingDay(Calendar c,int value) {
		workCalendarService.addTradingDay(c, value);
	}
	
	private void postponeWorkday(Calendar c){
		//顺延工作日
		workCalendarService.postponeWorkday(c);
	}
	
	private void postponeTradingDay(Calendar c){
		//顺延交易日
		workCalendarService.postponeTradingDay(c);
	}
	
	private void validateDateType(char dateType)throws InvalidParameterException{
		switch(dateType){
			case 'D':
			case 'T':
			case 'W':
				break;
			default:
				throw new InvalidParameterException("表达式错误");
		}
		
	}
	
	/**
	 * parse and addTime read the Calendar after each call, so implementations are expected to move
	 * the Calendar they receive in place.
	 */
	public static interface WorkCalendarService{
		public void postponeWorkday(Calendar c);
		public void postponeTradingDay(Calendar c);
		public void addWorkday(Calendar c,int value);
		public void addTradingDay(Calendar c,int value);
	}
}
