/*
 * Sends text-to-speech requests in segments over HTTP and routes the replies back to a callback.
 * The caller sets the text with a(String), then calls b() to start a dispatcher HandlerThread. Its
 * Handler runs three message kinds one at a time: 1 builds a form entity and starts a b task for
 * an index chosen by the callback, 2 takes a response, and 3 takes a task failure. pendingIds
 * tracks the indices that have been sent but not yet answered successfully. a() resets the text,
 * the pending set and the task list before a new text is used.
 */
package com.baidu.speechsynthesizer.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.speechsynthesizer.b.c;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.utility.e;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class a {
   private Context context;
   private c errorHandler;
   private com.baidu.speechsynthesizer.a.a paramSource;
   private com.baidu.speechsynthesizer.b.a callback;
   private String text;
   private ArrayList<b> tasks;
   /**
    * A TreeSet keeps the pending indices sorted and without duplicates. The callback reads this
    * set to choose the next index.
    */
   private Set<Integer> pendingIds;
   private DispatcherThread dispatcherThread;
   /**
    * This stays null until the dispatcher thread's onLooperPrepared runs and creates it on that
    * thread's looper.
    */
   private Handler handler;

   public a(Context context, com.baidu.speechsynthesizer.a.a paramSource, com.baidu.speechsynthesizer.b.a callback, c errorHandler) {
      this.context = context;
      this.paramSource = paramSource;
      this.callback = callback;
      this.errorHandler = errorHandler;
      // The constructor goes through a() so that the collections exist before any other call.
      this.a();
   }

   @SuppressLint({"NewApi"})
   public void a() {
      this.text = "";
      if(this.pendingIds == null) {
         this.pendingIds = new TreeSet<>();
      } else {
         this.pendingIds.clear();
      }

      if(this.tasks == null) {
         this.tasks = new ArrayList<>();
      } else {
         // c() runs on the existing tasks before the list is cleared, so each old task gets its
         // a() call before it is dropped. On the first reset the list is new and this step is
         // skipped.
         this.c();
         this.tasks.clear();
      }

   }

   public void a(String text) {
      this.text = text;
   }

   /**
    * The first call starts the thread, and the thread sends message 1 itself once its looper is
    * ready. Later calls send message 1 directly to ask for another request.
    */
   public void b() {
      if(this.dispatcherThread == null) {
         this.dispatcherThread = new DispatcherThread("RequestDispatcherThread");
         this.dispatcherThread.start();
      } else {
         this.handler.sendEmptyMessage(1);
      }

   }

   public void c() {
      Iterator<b> iterator = this.tasks.iterator();

      while(iterator.hasNext()) {
         b task = iterator.next();
         task.a();
      }

   }

   /**
    * Returns null when the text cannot be encoded. The dispatcher then starts no task for that
    * index.
    */
   private HttpEntity buildEntity(int index, String sn) {
      UrlEncodedFormEntity entity = null;
      ArrayList params = new ArrayList();
      params.add(new BasicNameValuePair("sn", sn));
      params.add(new BasicNameValuePair("idx", String.valueOf(index)));
      String codec = (String)this.paramSource.a().get("cod");
      String charset;
      // The "cod" value selects the charset: "0" gives gb18030, "1" gives big5, and any other
      // value, such as "2", gives utf-8. The same charset is used for the URL-encoding of the text
      // and for the form entity.
      if(codec.equals("0")) {
         charset = "gb18030";
      } else if(codec.equals("1")) {
         charset = "big5";
      } else {
         charset = "utf-8";
      }

      // only the first request carries the text and the common parameters
      if(index == 1) {
         try {
            params.add(new BasicNameValuePair("tex", URLEncoder.encode(this.text, charset)));
         } catch (UnsupportedEncodingException e1) {
            // Reports error 1006 through the error handler, then returns null.
            this.errorHandler.a(this.callback, 1006);
            e1.printStackTrace();
            return entity;
         }

         params.add(new BasicNameValuePair("ctp", "10"));
         params.add(new BasicNameValuePair("cuid", com.baidu.speechsynthesizer.utility.b.a(this.context)));
         params.add(new BasicNameValuePair("ver", "A1.1.2-15081+"));
         params.addAll(this.buildCommonParams(this.paramSource.a()));
      }

      StringBuffer buffer = new StringBuffer();
      // The parameter dump is built only at log level 1 or higher, and the tok value is masked as
      // "***". At lower levels logI still receives an empty buffer.
      if(SpeechLogger.getLogLevel() >= 1) {
         Iterator iterator = params.iterator();

         while(iterator.hasNext()) {
            NameValuePair param = (NameValuePair)iterator.next();
            buffer.append(param.getName());
            buffer.append("=");
            buffer.append("tok".equals(param.getName()) ? "***" : param.getValue());
            buffer.append(",");
         }
      }

      SpeechLogger.logI("request params: " + buffer);

      try {
         // If the charset is rejected here, entity stays null and the caller starts no request.
         entity = new UrlEncodedFormEntity(params, charset);
      } catch (UnsupportedEncodingException e2) {
         e2.printStackTrace();
      }

      return entity;
   }

   /**
    * Adds a tok value from e.a(context).a() only when the map has no "pdt" key. After that it
    * copies every map entry, in the map's key-set order.
    */
   private List<NameValuePair> buildCommonParams(Map<String, String> map) {
      ArrayList params = new ArrayList();
      if(!map.containsKey("pdt")) {
         params.add(new BasicNameValuePair("tok", e.a(this.context).a()));
      }

      Iterator<String> iterator = map.keySet().iterator();

      while(iterator.hasNext()) {
         String key = iterator.next();
         params.add(new BasicNameValuePair(key, map.get(key)));
      }

      return params;
   }

   private class DispatcherThread extends HandlerThread {
      public DispatcherThread(String name) {
         super(name);
      }

      @Override
      protected void onLooperPrepared() {
         super.onLooperPrepared();
         // The handler is bound to this thread's looper, so requests, responses and failures are
         // handled one after another on this thread.
         a.this.handler = new Handler(this.getLooper()) {
            @Override
            @SuppressLint({"NewApi"})
            public void handleMessage(Message msg) {
               switch(msg.what) {
               case 1:
                  // The callback chooses the next index from the pending set and also supplies the
                  // sn value.
                  Integer index = a.this.callback.a(a.this.pendingIds);
                  HttpEntity entity = a.this.buildEntity(index.intValue(), a.this.callback.a());
                  // The task and its index are recorded only when an entity was built. A failed
                  // build leaves pendingIds unchanged.
                  if(entity != null) {
                     b task = new b(a.this.context, index, entity, a.this.handler);
                     task.start();
                     a.this.tasks.add(task);
                     a.this.pendingIds.add(index);
                  }
                  break;
               case 2:
                  com.baidu.speechsynthesizer.b.b response = (com.baidu.speechsynthesizer.b.b)msg.obj;
                  if(response.e.intValue() != 0) {
                     // A nonzero err_no is offset by 4000, so err_no 3 is reported as 4003. The
                     // index stays in pendingIds.
                     a.this.errorHandler.a(a.this.callback, response.e.intValue() + 4000);
                     SpeechLogger.logI("get response, err_no: " + response.e + ", error_msg: " + response.f);
                  } else {
                     // The absolute value is used, so a response idx of -3 removes pending index
                     // 3.
                     a.this.pendingIds.remove(Integer.valueOf(Math.abs(response.a)));
                     a.this.callback.a(response);
                     SpeechLogger.logI("get response, sn: " + response.d + ", idx: " + response.a + ", err_no: " + response.e + ", progress: " + response.c);
                  }
                  break;
               case 3:
                  // A failure message carries the index in obj and the error code in arg1.
                  a.this.pendingIds.remove(msg.obj);
                  a.this.errorHandler.a(a.this.callback, msg.arg1);
               }

            }
         };
         // The callback receives the handler before the first request is queued. Message 1 then
         // starts the first request.
         a.this.callback.a(a.this.handler);
         a.this.handler.sendEmptyMessage(1);
      }
   }
}
