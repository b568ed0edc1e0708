/*
 * Produces random integers in a range and random alphanumeric strings, with each call using a new
 * java.util.Random.
 */
package com.syvolin.giftools.Util;

import java.util.Random;

public class RandomUtil {

  public static int getRandomNum(int start,int end) {
    Random random = new Random();
    // end must be positive or nextInt throws; for example start 1 and end 6 give nextInt(6) in
    // 0–5, % 6 keeps it, and +1 yields 1–6.
    int res = random.nextInt(end) % (end-start+1)  + start;
    return res;
  }

  //创建指定位数的随机字符串(包含数字和字母)
  public static String getRandomString(int length){
    //定义一个字符串（A-Z，a-z，0-9）即62位；
    String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    //由Random生成随机数
    Random random=new Random();
    StringBuffer sb=new StringBuffer();
    //长度为几就循环几次
    for(int i=0; i<length; ++i){
      //产生0-61的数字
      int number=random.nextInt(62);
      //将产生的数字通过length次承载到sb中
      sb.append(str.charAt(number));
    }
    //将承载的字符转换成字符串
    return sb.toString();
  }
}
