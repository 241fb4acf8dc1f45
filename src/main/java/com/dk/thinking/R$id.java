/*
 * Holds constant integer resource ids for the thinking analytics view tags, read statically by
 * name; the private constructor stops the class from being instantiated.
 */
package com.dk.thinking;

public final class R$id {
  public static final int thinking_analytics_tag_view_fragment_name = 2131297922;
  
  public static final int thinking_analytics_tag_view_id = 2131297923;
  
  public static final int thinking_analytics_tag_view_ignored = 2131297924;
  
  public static final int thinking_analytics_tag_view_onclick_timestamp = 2131297925;
  
  public static final int thinking_analytics_tag_view_properties = 2131297926;
  
  public static final int thinking_analytics_tag_view_value = 2131297927;
  
  private R$id() {}
}
