/*
 * Keeps one list of Tag objects in a process-wide LruCache. saveStr clears the cache before every
 * put, so getStr returns a value only for the most recently saved key.
 */
package com.daltavio.utils;

import android.support.v4.util.LruCache;

import com.daltavio.item.Tag;

import java.util.List;

/**
 * 
 *LruCache缓存算法
 * 内存缓存
 */
public class LruCacheUtils {
	
	private static LruCacheUtils instance;
	private static LruCache<String,List<Tag>> lruCache;
	static{
		//用最大运行内存的1/10作为缓存的大小
		int maxMemory= (int) (Runtime.getRuntime().maxMemory()/10);
		// LruCache's default sizeOf counts each entry as 1, so this is an entry limit, e.g. a 256
		// MB heap gives 26843545 entries.
		lruCache=new LruCache<String, List<Tag>>(maxMemory);
	}
	
	public static LruCacheUtils getInstance(){
		// Created lazily on first call; the static cache already exists before any instance does.
		if (instance==null) {
			instance=new LruCacheUtils();
		}
		return instance;
	}
	//保存数据
	public void saveStr(String key,List<Tag> value){
		if(key!=null&&value!=null){
			lruCache.evictAll();//移除所有
			//添加新的缓存
			lruCache.put(key, value);
		}
	}
	//获取数据
	public List<Tag> getStr(String key){
		if (lruCache==null) {
			return null;
		}
		return lruCache.get(key);
	}
}
