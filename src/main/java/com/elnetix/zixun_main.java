/*
 * Shows a paged list of news items fetched as JSON from a remote servlet, either as a general feed
 * or filtered by one of six fixed category strings. Clicks set the page number and the category
 * field, then a worker thread runs the HTTP GET, flattens each item's fields into comma-joined
 * strings held on the activity, and posts a message whose what value picks the mode. The handler
 * runs on the main thread, splits those strings into the static arrays, builds the matching
 * adapter and swaps the loading panel for the list. The loading panel's visibility doubles as a
 * busy flag: each request-starting click returns early while it is shown, and only the handler
 * hides it again.
 */
package com.elnetix;

import com.Pribevo.yimi.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Pribevo.yimi.R;
import com.hudong.hudong_main;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns all list state: request threads write its string fields and the handler reads them, so the
 * loading-visibility check is what keeps a second request from starting and appending to the same
 * strings while one is still running.
 */
public class zixun_main extends Activity{
		private ListView mListview;
		/**
		 * Adapter for the general feed, rebuilt by ss1 each time a message with what 1 arrives.
		 */
		private LoaderAdapter_new adapter;
		/**
		 * Adapter for a category feed, rebuilt by ss2 each time a message with what 2 arrives.
		 */
		private LoaderAdapter_zuowu adapter1;

		/**
		 * Per-item columns rebuilt by ss1 and ss2 from the comma-joined strings; index i in every
		 * array refers to the same item when all items parsed fully. Being static, they are shared
		 * by every instance of this activity.
		 */
		public static String[] id,title,tag,web_url,imgs,times;
		/**
		 * textView1 toggles the category bar, textView3 to textView8 are category tabs, textView9
		 * returns to the general feed and textView10 opens another screen.
		 */
		public TextView textView1,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10;
		/**
		 * shang steps to the previous page and xia to the next one.
		 */
		public ImageView shang,xia;
		public String url;
		private Thread thread;
		/**
		 * Reset to 0 before each request and then overwritten by the count field of each parsed
		 * item, so it ends up holding the last item's value; passed to the adapters as their item
		 * count.
		 */
		public int listcount;
		/**
		 * Loading panel; while it is VISIBLE the paging buttons and every tab ignore clicks.
		 */
		public RelativeLayout loading;
		/**
		 * Read from the user_db preferences in onCreate; stays empty when no name was stored.
		 */
		public String username="";
		/**
		 * Toggle state for the category bar: 0 means hidden, 1 means shown.
		 */
		int m=0;
		/**
		 * Raw body of the last response, left null when the status was not 200 or the request
		 * threw.
		 */
		public String tx_rul=null;
		/**
		 * Array parsed from the last response body; only read inside the worker thread that parsed
		 * it.
		 */
		public JSONArray jsonary;
		LinearLayout linearLayout1;
		/**
		 * Accumulators: each item appends its value plus a trailing comma, so ids 5 and 7 give
		 * "5,7,", which split(",") turns into {"5","7"} because String.split drops trailing empty
		 * strings. With no items the split yields one empty string.
		 */
		public String id_id="",title_id="",tag_id="",web_url_id="",imgs_id="",times_id="";
		/**
		 * One-based page number sent in the page_size query parameter; the previous button keeps
		 * it at 1 or above, while the next button raises it with no upper limit in this code.
		 */
		public int number_page=1;
		
		/**
		 * Current category; empty selects the general feed (page(), what 1), any other value the
		 * category feed (zuowu(), what 2).
		 */
		String zuowu="";
		/**
		 * Wires up the views and click handlers, shows the loading panel and starts the first
		 * general-feed request for page 1.
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.zixun_main);
			// Lifts the main-thread network and disk checks; the requests here still run on worker
			// threads.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			SharedPreferences shp=getSharedPreferences("user_db",Activity.MODE_PRIVATE);
			username=shp.getString("username","");
			
		    mListview= (ListView)findViewById(R.id.listView1);
		    mListview.setCacheColorHint(0);
		    // The list stays hidden until the handler has installed a filled adapter.
		    mListview.setVisibility(View.GONE);
		    mListview.setDividerHeight(0);
		    // Called on a new instance before any adapter is set on the list, so the method hits
		    // its null-adapter check and returns without changing the height.
		    new zixun_main().setListViewHeightBasedOnChildren(mListview);
		    loading=(RelativeLayout)findViewById(R.id.loading);
		    loading.setVisibility(View.VISIBLE);
		    textView1=(TextView)findViewById(R.id.textView1);
		    textView3=(TextView)findViewById(R.id.textView3);
		    textView4=(TextView)findViewById(R.id.textView4);
		    textView5=(TextView)findViewById(R.id.textView5);
		    textView6=(TextView)findViewById(R.id.textView6);
		    textView7=(TextView)findViewById(R.id.textView7);
		    textView8=(TextView)findViewById(R.id.textView8);
		    textView9=(TextView)findViewById(R.id.textView9);
		    textView10=(TextView)findViewById(R.id.textView10);
		    linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
		    shang=(ImageView)findViewById(R.id.shang);
		    xia=(ImageView)findViewById(R.id.xia);
		    // Previous page: decrements first, and if that reaches 0 restores 1 and shows a toast
		    // instead of loading, so a click on page 1 stays on page 1 with no request.
		    shang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without this guard a second thread could append to the shared strings while
					// the first is still parsing.
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					// Both branches do the same paging step and differ only in whether the general
					// or the category loader runs.
					if(zuowu.equals("")){
						number_page--;
						if(number_page==0){
							number_page=1;
							Toast.makeText(zixun_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
						}else{
							// The loading panel is shown before the request starts so the guard
							// blocks further clicks until the handler hides it.
							loading.setVisibility(View.VISIBLE);
							mListview.setVisibility(View.GONE);
							page();
						}
					}else{
						number_page--;
						if(number_page==0){
							number_page=1;
							Toast.makeText(zixun_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
						}else{
							loading.setVisibility(View.VISIBLE);
							mListview.setVisibility(View.GONE);
							zuowu();
						}
					}
				}
			});
		    // Next page: always increments; when the server returns no items for that page the
		    // list ends up with an empty result rather than a message.
		    xia.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					if(zuowu.equals("")){
						number_page++;
						loading.setVisibility(View.VISIBLE);
						mListview.setVisibility(View.GONE);
						page();
					}else{
						number_page++;
						loading.setVisibility(View.VISIBLE);
						mListview.setVisibility(View.GONE);
						zuowu();
					}
				}
			});
		    // Opens hudong_main with request code 1 and a fade transition; this activity stays
		    // underneath.
		    textView10.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(zixun_main.this, hudong_main.class);
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
				};
		    });
		    // Shows or hides the category bar on alternate clicks, colouring textView1 blue while
		    // the bar is open and grey when closed.
		    textView1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(m==0){
						linearLayout1.setVisibility(View.VISIBLE);
						m=1;
						textView1.setTextColor(Color.parseColor("#0066CC"));
					}else if(m==1){
						linearLayout1.setVisibility(View.GONE);
						textView1.setTextColor(Color.parseColor("#333333"));
						m=0;
					}
				}
			});
		    
			// First load: asks for page 1 of the general feed; the literal 1 equals the starting
			// value of number_page, so this sends the same request page() would.
			thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Cleared first so a failed request leaves null rather than the previous
					// response body.
					tx_rul = null;
					// The page number travels in the page_size parameter of the general-feed
					// servlet.
					String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_page?page_size="+1;
			        HttpGet request = new HttpGet(info); 
			        HttpParams httpParams = new BasicHttpParams();  
			        HttpClient httpClient = new DefaultHttpClient(httpParams); 
			        
			        try {  
			            // Any network exception is printed and leaves tx_rul null; finally shuts
			            // the connection manager down, so each request gets a new client.
			            HttpResponse response = httpClient.execute(request);  
			            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
			                tx_rul = EntityUtils.toString(response.getEntity())  ;
			            }  
			        } catch (Exception e) {  
			            e.printStackTrace();  
			        } finally {  
			            httpClient.getConnectionManager().shutdown();  
			        }  
			  
			        // If tx_rul is null or not a JSON array, parsing throws and the empty catch
			        // leaves the accumulators empty; a key missing mid-loop stops parsing, keeping
			        // earlier items, and can leave one column one entry longer than the next.
			        try {  
			        	jsonary = new JSONArray(tx_rul);
				         for (int i = 0; i < jsonary.length(); i++) {  
				        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
				        	 id_id+=jsonobj.getString("id")+",";
				        	 // Commas inside text fields become two spaces so the later split on
				        	 // commas still yields one entry per item.
				        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
				        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
				        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
				        	 // Commas in the image field are replaced with %2C, the URL encoding
				        	 // of a comma, which keeps the whole value in one entry.
				        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
				        	 times_id+=jsonobj.getString("times")+",";
				        	 // Overwritten on each item, so the final value comes from the last
				        	 // item in the array.
				        	 listcount=Integer.parseInt(jsonobj.getString("count"));
				         }
			        }catch (Exception e) {
					}
			        // Posted even after a failed request, so the handler always hides the loading
			        // panel and the buttons respond again.
			        Message msg=new Message();
			  	    msg.what=1;
			  	    handler.sendMessage(msg);
				}
			});
		    thread.start();
			

			// Category tab: highlights itself and dims the others, resets the accumulators and
			// page to 1, sets the category, then loads page 1 of that category and posts what 2.
			// Unlike paging, it leaves the current list visible while loading.
			textView3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					textView3.setTextColor(Color.parseColor("#0066CC"));
					textView4.setTextColor(Color.parseColor("#444444"));
					textView5.setTextColor(Color.parseColor("#444444"));
					textView6.setTextColor(Color.parseColor("#444444"));
					textView7.setTextColor(Color.parseColor("#444444"));
					textView8.setTextColor(Color.parseColor("#444444"));
					textView9.setTextColor(Color.parseColor("#444444"));
					textView3.setBackgroundColor(Color.parseColor("#f5f5f5"));
					textView4.setBackgroundColor(Color.parseColor("#00000000"));
					textView5.setBackgroundColor(Color.parseColor("#00000000"));
					textView6.setBackgroundColor(Color.parseColor("#00000000"));
					textView7.setBackgroundColor(Color.parseColor("#00000000"));
					textView8.setBackgroundColor(Color.parseColor("#00000000"));
					textView9.setBackgroundColor(Color.parseColor("#00000000"));
					// Cleared before the thread starts so the new results do not append to the
					// previous page's items.
					id_id="";title_id="";tag_id="";web_url_id="";imgs_id="";times_id="";listcount=0;
					loading.setVisibility(View.VISIBLE);
					number_page=1;zuowu="苹果";
					thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							tx_rul = null;
							// zuowu and number_page are read when the thread runs, not when the
							// click happens; the guard stops other clicks from changing them in
							// between.
							String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_zuowu_page?page_size="+number_page+"&zuowu="+zuowu;
					        HttpGet request = new HttpGet(info); 
					        HttpParams httpParams = new BasicHttpParams();  
					        HttpClient httpClient = new DefaultHttpClient(httpParams); 
					        
					        try {  
					            HttpResponse response = httpClient.execute(request);  
					            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
					                tx_rul = EntityUtils.toString(response.getEntity())  ;
					            }  
					        } catch (Exception e) {  
					            e.printStackTrace();  
					        } finally {  
					            httpClient.getConnectionManager().shutdown();  
					        }  
					  
					        try {  
					        	jsonary = new JSONArray(tx_rul);
						         for (int i = 0; i < jsonary.length(); i++) {  
						        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
						        	 id_id+=jsonobj.getString("id")+",";
						        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
						        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
						        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
						        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
						        	 times_id+=jsonobj.getString("times")+",";
						        	 listcount=Integer.parseInt(jsonobj.getString("count"));
						         }
					        }catch (Exception e) {
							}
					        // what 2 makes the handler build the category adapter through ss2.
					        Message msg=new Message();
					  	    msg.what=2;
					  	    handler.sendMessage(msg);
						}
					});
				    thread.start();
				}
			});
			
			// Second category tab, following the same reset-and-load sequence as the first with
			// its own highlight and category string.
			textView4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					textView3.setTextColor(Color.parseColor("#444444"));
					textView4.setTextColor(Color.parseColor("#0066CC"));
					textView5.setTextColor(Color.parseColor("#444444"));
					textView6.setTextColor(Color.parseColor("#444444"));
					textView7.setTextColor(Color.parseColor("#444444"));
					textView8.setTextColor(Color.parseColor("#444444"));
					textView9.setTextColor(Color.parseColor("#444444"));
					textView3.setBackgroundColor(Color.parseColor("#00000000"));
					textView4.setBackgroundColor(Color.parseColor("#f5f5f5"));
					textView5.setBackgroundColor(Color.parseColor("#00000000"));
					textView6.setBackgroundColor(Color.parseColor("#00000000"));
					textView7.setBackgroundColor(Color.parseColor("#00000000"));
					textView8.setBackgroundColor(Color.parseColor("#00000000"));
					textView9.setBackgroundColor(Color.parseColor("#00000000"));
					id_id="";title_id="";tag_id="";web_url_id="";imgs_id="";times_id="";listcount=0;
					loading.setVisibility(View.VISIBLE);
					// Page resets to 1 on every tab switch, so paging always restarts at the first
					// page of the chosen category.
					number_page=1;zuowu="葡萄";
					thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							tx_rul = null;
							String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_zuowu_page?page_size="+number_page+"&zuowu="+zuowu;
					        HttpGet request = new HttpGet(info); 
					        HttpParams httpParams = new BasicHttpParams();  
					        HttpClient httpClient = new DefaultHttpClient(httpParams); 
					        
					        try {  
					            HttpResponse response = httpClient.execute(request);  
					            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
					                tx_rul = EntityUtils.toString(response.getEntity())  ;
					            }  
					        } catch (Exception e) {  
					            e.printStackTrace();  
					        } finally {  
					            httpClient.getConnectionManager().shutdown();  
					        }  
					  
					        try {  
					        	jsonary = new JSONArray(tx_rul);
						         for (int i = 0; i < jsonary.length(); i++) {  
						        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
						        	 id_id+=jsonobj.getString("id")+",";
						        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
						        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
						        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
						        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
						        	 times_id+=jsonobj.getString("times")+",";
						        	 listcount=Integer.parseInt(jsonobj.getString("count"));
						         }
					        }catch (Exception e) {
							}
					        Message msg=new Message();
					  	    msg.what=2;
					  	    handler.sendMessage(msg);
						}
					});
				    thread.start();
				}
			});
			
			// Third category tab with the same reset-and-load sequence and its own category
			// string.
			textView5.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					textView3.setTextColor(Color.parseColor("#444444"));
					textView4.setTextColor(Color.parseColor("#444444"));
					textView5.setTextColor(Color.parseColor("#0066CC"));
					textView6.setTextColor(Color.parseColor("#444444"));
					textView7.setTextColor(Color.parseColor("#444444"));
					textView8.setTextColor(Color.parseColor("#444444"));
					textView9.setTextColor(Color.parseColor("#444444"));
					textView3.setBackgroundColor(Color.parseColor("#00000000"));
					textView4.setBackgroundColor(Color.parseColor("#00000000"));
					textView5.setBackgroundColor(Color.parseColor("#f5f5f5"));
					textView6.setBackgroundColor(Color.parseColor("#00000000"));
					textView7.setBackgroundColor(Color.parseColor("#00000000"));
					textView8.setBackgroundColor(Color.parseColor("#00000000"));
					textView9.setBackgroundColor(Color.parseColor("#00000000"));
					id_id="";title_id="";tag_id="";web_url_id="";imgs_id="";times_id="";listcount=0;
					loading.setVisibility(View.VISIBLE);
					number_page=1;zuowu="香蕉";
					thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							tx_rul = null;
							String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_zuowu_page?page_size="+number_page+"&zuowu="+zuowu;
					        HttpGet request = new HttpGet(info); 
					        HttpParams httpParams = new BasicHttpParams();  
					        HttpClient httpClient = new DefaultHttpClient(httpParams); 
					        
					        try {  
					            HttpResponse response = httpClient.execute(request);  
					            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
					                tx_rul = EntityUtils.toString(response.getEntity())  ;
					            }  
					        } catch (Exception e) {  
					            e.printStackTrace();  
					        } finally {  
					            httpClient.getConnectionManager().shutdown();  
					        }  
					  
					        try {  
					        	jsonary = new JSONArray(tx_rul);
						         for (int i = 0; i < jsonary.length(); i++) {  
						        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
						        	 id_id+=jsonobj.getString("id")+",";
						        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
						        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
						        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
						        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
						        	 times_id+=jsonobj.getString("times")+",";
						        	 listcount=Integer.parseInt(jsonobj.getString("count"));
						         }
					        }catch (Exception e) {
							}
					        Message msg=new Message();
					  	    msg.what=2;
					  	    handler.sendMessage(msg);
						}
					});
				    thread.start();
				}
			});
			// Fourth category tab with the same reset-and-load sequence and its own category
			// string.
			textView6.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					textView3.setTextColor(Color.parseColor("#444444"));
					textView4.setTextColor(Color.parseColor("#444444"));
					textView5.setTextColor(Color.parseColor("#444444"));
					textView6.setTextColor(Color.parseColor("#0066CC"));
					textView7.setTextColor(Color.parseColor("#444444"));
					textView8.setTextColor(Color.parseColor("#444444"));
					textView9.setTextColor(Color.parseColor("#444444"));
					textView3.setBackgroundColor(Color.parseColor("#00000000"));
					textView4.setBackgroundColor(Color.parseColor("#00000000"));
					textView5.setBackgroundColor(Color.parseColor("#00000000"));
					textView6.setBackgroundColor(Color.parseColor("#f5f5f5"));
					textView7.setBackgroundColor(Color.parseColor("#00000000"));
					textView8.setBackgroundColor(Color.parseColor("#00000000"));
					textView9.setBackgroundColor(Color.parseColor("#00000000"));
					id_id="";title_id="";tag_id="";web_url_id="";imgs_id="";times_id="";listcount=0;
					loading.setVisibility(View.VISIBLE);
					number_page=1;zuowu="柑橘";
					thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							tx_rul = null;
							String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_zuowu_page?page_size="+number_page+"&zuowu="+zuowu;
					        HttpGet request = new HttpGet(info); 
					        HttpParams httpParams = new BasicHttpParams();  
					        HttpClient httpClient = new DefaultHttpClient(httpParams); 
					        
					        try {  
					            HttpResponse response = httpClient.execute(request);  
					            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
					                tx_rul = EntityUtils.toString(response.getEntity())  ;
					            }  
					        } catch (Exception e) {  
					            e.printStackTrace();  
					        } finally {  
					            httpClient.getConnectionManager().shutdown();  
					        }  
					  
					        try {  
					        	jsonary = new JSONArray(tx_rul);
						         for (int i = 0; i < jsonary.length(); i++) {  
						        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
						        	 id_id+=jsonobj.getString("id")+",";
						        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
						        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
						        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
						        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
						        	 times_id+=jsonobj.getString("times")+",";
						        	 listcount=Integer.parseInt(jsonobj.getString("count"));
						         }
					        }catch (Exception e) {
							}
					        Message msg=new Message();
					  	    msg.what=2;
					  	    handler.sendMessage(msg);
						}
					});
				    thread.start();
				}
			});
			// Fifth category tab with the same reset-and-load sequence and its own category
			// string.
			textView7.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					textView3.setTextColor(Color.parseColor("#444444"));
					textView4.setTextColor(Color.parseColor("#444444"));
					textView5.setTextColor(Color.parseColor("#444444"));
					textView6.setTextColor(Color.parseColor("#444444"));
					textView7.setTextColor(Color.parseColor("#0066CC"));
					textView8.setTextColor(Color.parseColor("#444444"));
					textView9.setTextColor(Color.parseColor("#444444"));
					textView3.setBackgroundColor(Color.parseColor("#00000000"));
					textView4.setBackgroundColor(Color.parseColor("#00000000"));
					textView5.setBackgroundColor(Color.parseColor("#00000000"));
					textView6.setBackgroundColor(Color.parseColor("#00000000"));
					textView7.setBackgroundColor(Color.parseColor("#f5f5f5"));
					textView8.setBackgroundColor(Color.parseColor("#00000000"));
					textView9.setBackgroundColor(Color.parseColor("#00000000"));
					id_id="";title_id="";tag_id="";web_url_id="";imgs_id="";times_id="";listcount=0;
					loading.setVisibility(View.VISIBLE);
					number_page=1;zuowu="蔬菜";
					thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							tx_rul = null;
							String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_zuowu_page?page_size="+number_page+"&zuowu="+zuowu;
					        HttpGet request = new HttpGet(info); 
					        HttpParams httpParams = new BasicHttpParams();  
					        HttpClient httpClient = new DefaultHttpClient(httpParams); 
					        
					        try {  
					            HttpResponse response = httpClient.execute(request);  
					            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
					                tx_rul = EntityUtils.toString(response.getEntity())  ;
					            }  
					        } catch (Exception e) {  
					            e.printStackTrace();  
					        } finally {  
					            httpClient.getConnectionManager().shutdown();  
					        }  
					  
					        try {  
					        	jsonary = new JSONArray(tx_rul);
						         for (int i = 0; i < jsonary.length(); i++) {  
						        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
						        	 id_id+=jsonobj.getString("id")+",";
						        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
						        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
						        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
						        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
						        	 times_id+=jsonobj.getString("times")+",";
						        	 listcount=Integer.parseInt(jsonobj.getString("count"));
						         }
					        }catch (Exception e) {
							}
					        Message msg=new Message();
					  	    msg.what=2;
					  	    handler.sendMessage(msg);
						}
					});
				    thread.start();
				}
			});
			// Sixth category tab with the same reset-and-load sequence and its own category
			// string.
			textView8.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					textView3.setTextColor(Color.parseColor("#444444"));
					textView4.setTextColor(Color.parseColor("#444444"));
					textView5.setTextColor(Color.parseColor("#444444"));
					textView6.setTextColor(Color.parseColor("#444444"));
					textView7.setTextColor(Color.parseColor("#444444"));
					textView8.setTextColor(Color.parseColor("#0066CC"));
					textView9.setTextColor(Color.parseColor("#444444"));
					textView3.setBackgroundColor(Color.parseColor("#00000000"));
					textView4.setBackgroundColor(Color.parseColor("#00000000"));
					textView5.setBackgroundColor(Color.parseColor("#00000000"));
					textView6.setBackgroundColor(Color.parseColor("#00000000"));
					textView7.setBackgroundColor(Color.parseColor("#00000000"));
					textView8.setBackgroundColor(Color.parseColor("#f5f5f5"));
					textView9.setBackgroundColor(Color.parseColor("#00000000"));
					id_id="";title_id="";tag_id="";web_url_id="";imgs_id="";times_id="";listcount=0;
					loading.setVisibility(View.VISIBLE);
					number_page=1;zuowu="水稻";
					thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							tx_rul = null;
							String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_zuowu_page?page_size="+number_page+"&zuowu="+zuowu;
					        HttpGet request = new HttpGet(info); 
					        HttpParams httpParams = new BasicHttpParams();  
					        HttpClient httpClient = new DefaultHttpClient(httpParams); 
					        
					        try {  
					            HttpResponse response = httpClient.execute(request);  
					            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
					                tx_rul = EntityUtils.toString(response.getEntity())  ;
					            }  
					        } catch (Exception e) {  
					            e.printStackTrace();  
					        } finally {  
					            httpClient.getConnectionManager().shutdown();  
					        }  
					  
					        try {  
					        	jsonary = new JSONArray(tx_rul);
						         for (int i = 0; i < jsonary.length(); i++) {  
						        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
						        	 id_id+=jsonobj.getString("id")+",";
						        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
						        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
						        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
						        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
						        	 times_id+=jsonobj.getString("times")+",";
						        	 listcount=Integer.parseInt(jsonobj.getString("count"));
						         }
					        }catch (Exception e) {
							}
					        Message msg=new Message();
					  	    msg.what=2;
					  	    handler.sendMessage(msg);
						}
					});
				    thread.start();
				}
			});
			// General-feed tab: highlights itself, clears the category and restarts at page 1; it
			// does not clear the accumulators itself because page() does that before starting its
			// thread.
			textView9.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) {
						return; // 上一次加载还未完成
					}
					textView3.setTextColor(Color.parseColor("#444444"));
					textView4.setTextColor(Color.parseColor("#444444"));
					textView5.setTextColor(Color.parseColor("#444444"));
					textView6.setTextColor(Color.parseColor("#444444"));
					textView7.setTextColor(Color.parseColor("#444444"));
					textView8.setTextColor(Color.parseColor("#444444"));
					textView9.setTextColor(Color.parseColor("#0066CC"));
					textView3.setBackgroundColor(Color.parseColor("#00000000"));
					textView4.setBackgroundColor(Color.parseColor("#00000000"));
					textView5.setBackgroundColor(Color.parseColor("#00000000"));
					textView6.setBackgroundColor(Color.parseColor("#00000000"));
					textView7.setBackgroundColor(Color.parseColor("#00000000"));
					textView8.setBackgroundColor(Color.parseColor("#00000000"));
					textView9.setBackgroundColor(Color.parseColor("#f5f5f5"));
					loading.setVisibility(View.VISIBLE);
					zuowu="";number_page=1;
					page();
				}
			});
		}
		/**
		 * Runs on the main thread from the handler once the worker has finished appending: splits
		 * each accumulated string into its static array and installs a general-feed adapter sized
		 * by listcount.
		 */
		public void ss1() {
			int count=listcount;
			id=id_id.split(",");
			title=title_id.split(",");
			tag=tag_id.split(",");
			web_url=web_url_id.split(",");
			imgs=imgs_id.split(",");
			times=times_id.split(",");
			adapter=new LoaderAdapter_new(count,zixun_main.this,id,title,tag,web_url,imgs,times);
			mListview.setAdapter(adapter);
		}
		/**
		 * Same splitting as ss1, but installs the category-feed adapter; called for messages with
		 * what 2.
		 */
		public void ss2() {
			int count=listcount;
			id=id_id.split(",");
			title=title_id.split(",");
			tag=tag_id.split(",");
			web_url=web_url_id.split(",");
			imgs=imgs_id.split(",");
			times=times_id.split(",");
			adapter1=new LoaderAdapter_zuowu(count,zixun_main.this,id,title,tag,web_url,imgs,times);
			mListview.setAdapter(adapter1);
		}
		
		/**
		 * Loads page number_page of the general feed: clears the accumulators on the calling
		 * thread, starts a worker that fetches and parses, and posts what 1. Callers show the
		 * loading panel themselves before calling it.
		 */
		public void page(){
			id_id="";title_id="";tag_id="";web_url_id="";imgs_id="";times_id="";listcount=0;
			thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					tx_rul = null;
					// Same endpoint as the first load, but with the current page number instead of
					// the literal 1.
					String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_page?page_size="+number_page;
			        HttpGet request = new HttpGet(info); 
			        HttpParams httpParams = new BasicHttpParams();  
			        HttpClient httpClient = new DefaultHttpClient(httpParams); 
			        
			        try {  
			            HttpResponse response = httpClient.execute(request);  
			            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
			                tx_rul = EntityUtils.toString(response.getEntity())  ;
			            }  
			        } catch (Exception e) {  
			            e.printStackTrace();  
			        } finally {  
			            httpClient.getConnectionManager().shutdown();  
			        }  
			  
			        try {  
			        	jsonary = new JSONArray(tx_rul);
				         for (int i = 0; i < jsonary.length(); i++) {  
				        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
				        	 id_id+=jsonobj.getString("id")+",";
				        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
				        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
				        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
				        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
				        	 times_id+=jsonobj.getString("times")+",";
				        	 listcount=Integer.parseInt(jsonobj.getString("count"));
				         }
			        }catch (Exception e) {
					}
			        Message msg=new Message();
			  	    msg.what=1;
			  	    handler.sendMessage(msg);
				}
			});
		    thread.start();
		}

		
		/**
		 * Loads page number_page of the category held in the zuowu field: clears the accumulators,
		 * shows the loading panel itself, and posts what 2 when the worker finishes.
		 */
		public void zuowu(){
			id_id="";title_id="";tag_id="";web_url_id="";imgs_id="";times_id="";listcount=0;
			loading.setVisibility(View.VISIBLE);
			thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					tx_rul = null;
					// Builds the category URL from both fields as they are when the worker runs.
					String info = server.host("http://203.0.113.10")+"/yimi_server/servlet/zixun_zuowu_page?page_size="+number_page+"&zuowu="+zuowu;
			        HttpGet request = new HttpGet(info); 
			        HttpParams httpParams = new BasicHttpParams();  
			        HttpClient httpClient = new DefaultHttpClient(httpParams); 
			        
			        try {  
			            HttpResponse response = httpClient.execute(request);  
			            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
			                tx_rul = EntityUtils.toString(response.getEntity())  ;
			            }  
			        } catch (Exception e) {  
			            e.printStackTrace();  
			        } finally {  
			            httpClient.getConnectionManager().shutdown();  
			        }  
			  
			        try {  
			        	jsonary = new JSONArray(tx_rul);
				         for (int i = 0; i < jsonary.length(); i++) {  
				        	 JSONObject jsonobj = jsonary.getJSONObject(i);  
				        	 id_id+=jsonobj.getString("id")+",";
				        	 title_id+=jsonobj.getString("title").replace(",", "  ")+",";
				        	 tag_id+=jsonobj.getString("tag").replace(",","  ")+",";
				        	 web_url_id+=jsonobj.getString("web_url").replace(",","  ")+",";
				        	 imgs_id+=jsonobj.getString("imgs").replace(",", "%2C")+",";
				        	 times_id+=jsonobj.getString("times")+",";
				        	 listcount=Integer.parseInt(jsonobj.getString("count"));
				         }
			        }catch (Exception e) {
					}
			        Message msg=new Message();
			  	    msg.what=2;
			  	    handler.sendMessage(msg);
				}
			});
		    thread.start();
		}
		
		
	    /**
	     * Sizes the list to fit all its rows: each row is measured with measure(0, 0), an
	     * unspecified width and height, the heights are summed and divider height times (rows − 1)
	     * is added; 3 rows of 120 px with divider height 0 give 360. Returns early when no adapter
	     * is set.
	     */
	    public void setListViewHeightBasedOnChildren(ListView listView){
	    	ListAdapter listAdapter = listView.getAdapter();
	    	if (listAdapter == null) {
	    	return;
	    	}
	    	int totalHeight = 0;

	    	for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	    	// A new row view is created for each position, with no recycled view, only for
	    	// measuring.
	    	View listItem = listAdapter.getView(i, null, listView);
	    	listItem.measure(0, 0);
	    	totalHeight += listItem.getMeasuredHeight();
	    	}
	    	ViewGroup.LayoutParams params = listView.getLayoutParams();
	    	params.height = totalHeight
	    	+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    	listView.setLayoutParams(params);
	    }
	    /**
	     * Back key: only the first press event, with repeat count 0, sets result code 1, finishes
	     * and fades out; the method returns false for every key, back included.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (keyCode == KeyEvent.KEYCODE_BACK
	    			&& event.getRepeatCount() == 0) {
	    		setResult(1);
	    		finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    	}
	    	return false;
	    }
	    
	    
		/**
		 * Created during field initialisation on the main thread, so handleMessage runs there and
		 * may touch views. what 1 builds the general adapter and what 2 the category adapter; both
		 * then show the list and hide the loading panel, which re-enables the clicks.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					ss1();
					mListview.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
				}  
				if(msg.what==2){
					ss2();
					mListview.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
				}  
			}
		};

}
