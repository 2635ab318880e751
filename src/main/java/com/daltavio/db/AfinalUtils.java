/*
 * Wraps afinal's FinalDb for one SQLite database file. Each method opens the database by name with
 * the stored Context, then saves, finds, updates or deletes SearchHistoryBean, ChatListItem or
 * ChatRecordInfo rows. Where clauses are built by string concatenation: string ids go through
 * escape, and int ids are inserted as numbers. No database handle is kept between calls.
 */
package com.daltavio.db;

import android.content.Context;

import com.daltavio.bean.ChatListItem;
import com.daltavio.item.ChatRecordInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class AfinalUtils {
    Context mContext;
    /**
     * Every method opens this same file, so all tables share one database.
     */
    public static final String DBNAME = "yema.db";
    public  AfinalUtils(Context mContext){this.mContext = mContext;}

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escape(String value){
        // Example: O'Hara becomes O''Hara; a null id stays null and concatenates as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public  void createDb(){
        // The returned FinalDb is dropped; only the side effect of the create call remains.
        FinalDb.create(mContext,DBNAME);
    }

    public  void intertDb(Object model){
        FinalDb finalDb = FinalDb.create(mContext,DBNAME);
        finalDb.save(model);
    }

    public  void updatecCenterDb(int id,SearchHistoryBean model){
        FinalDb finalDb = FinalDb.create(mContext,DBNAME);
        // The int id goes in double-quoted, e.g. 7 gives id="7"; a number needs no escaping.
        finalDb.update(model, "id=\""+ id + "\"");
    }

    public List<SearchHistoryBean> selectcCenterSingleDb(int id,Class<SearchHistoryBean> model){
        FinalDb finalDb = FinalDb.create(mContext,DBNAME);
        List<SearchHistoryBean> lists=finalDb.findAllByWhere(model,"id=\""+ id + "\"");
        return lists;
    }
    public List<ChatListItem> selectcChatAllDb(String myUserID){
        FinalDb finalDb = FinalDb.create(mContext,DBNAME);
        // Returns only the rows for this user, highest id first.
        List<ChatListItem> lists=finalDb.findAllByWhere(ChatListItem.class," myUserID='"+ escape(myUserID) + "'","id desc");
        return lists;
    }

    public List<ChatListItem> selectcSingleChatAllDb(String myUserID, String chatUserID){
        FinalDb finalDb = FinalDb.create(mContext,DBNAME);
        // Both ids must match, e.g. myUserID='a' and chatUserID='b'; no ordering is given.
        List<ChatListItem> lists=finalDb.findAllByWhere(ChatListItem.class," myUserID='"+ escape(myUserID) + "' and chatUserID='"+escape(chatUserID)+"'");
        return lists;
    }


    public List<SearchHistoryBean> selectcCenterAllDb(){
        FinalDb finalDb = FinalDb.create(mContext,DBNAME);
        List<SearchHistoryBean> lists=finalDb.findAll(SearchHistoryBean.class);
        return lists;
    }

    /**
     * Applies the same user-pair filter as selectcSingleChatAllDb, but to ChatRecordInfo rows.
     */
    public     List<ChatRecordInfo> selectcChatRecordAllDb(String myUserID, String chatUserID){
        FinalDb finalDb = FinalDb.create(mContext,DBNAME);
        List<ChatRecordInfo> lists=finalDb.findAllByWhere(ChatRecordInfo.class," myUserID='"+ escape(myUserID) + "' and chatUserID='"+escape(chatUserID)+"'");
        return lists;
    }

      /**
       * Every row matching both ids takes the model's values, not just one row.
       */
      public void updateChatDb(String myUserID, String chatUserID,ChatListItem model){
          FinalDb finalDb= FinalDb.create(mContext,DBNAME);
          finalDb.update(model," myUserID='"+escape(myUserID)+"' and chatUserID='"+escape(chatUserID)+"'");
      }

    public void delcCenterDb(int id,Class<SearchHistoryBean> model){
        FinalDb finalDb = FinalDb.create(mContext,DBNAME);
        finalDb.deleteByWhere(model,"id=\""+ id + "\"");
    }
    /**
     * Removes the list rows for the pair; that pair's records stay until delChatRecordDb is called
     * separately.
     */
    public void delChatDb(String myUserID, String chatUserID, Class<ChatListItem> model){
        FinalDb finalDb= FinalDb.create(mContext,DBNAME);
        finalDb.deleteByWhere(model," myUserID='"+escape(myUserID)+"' and chatUserID='"+escape(chatUserID)+"'");
    }


   public void delChatRecordDb(String myUserID, String chatUserID, Class<ChatRecordInfo> model){
       FinalDb finalDb= FinalDb.create(mContext,DBNAME);
       finalDb.deleteByWhere(model," myUserID='"+escape(myUserID)+"' and chatUserID='"+escape(chatUserID)+"'");

   }



   /**
    * Clears every SearchHistoryBean row; the chat tables are left as they are.
    */
   public  void delAlllightDb(){
       FinalDb finalDb = FinalDb.create(mContext,DBNAME);
       finalDb.deleteAll(SearchHistoryBean.class);
   }
}
