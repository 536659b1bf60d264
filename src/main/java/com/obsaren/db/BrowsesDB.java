/*
 * Keeps a local table Tb_Browses of product records keyed by _ProductId, each stored as eight text
 * columns copied from a ProductList. One shared instance owns a BrowsesDatabaseHelper, and every
 * method locks on that helper, opens the database, does its work and closes it again, reusing the
 * db and c fields while it holds the lock. Reads run on the caller's thread and return their
 * results. Insert, update and delete each start their own thread and return before the write is
 * done, so a read made just after a write may not see it yet.
 */
package com.obsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsaren.base.MyApplication;
import com.obsaren.biz.entity.ProductList;
import com.obsaren.db.helper.BrowsesDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BrowsesDB{
	/**
	 * Shared by all methods and threads; each method reassigns it under the dh lock and closes it
	 * in finally.
	 */
	private SQLiteDatabase db = null;
	private Cursor c = null;
	private BrowsesDatabaseHelper dh;
	private static BrowsesDB instanse;
	
	/**
	 * Creates the single instance on first call; synchronized so two threads calling at once still
	 * get the same object.
	 */
	public static synchronized BrowsesDB getInstanse(){
		if( instanse == null ) 
			 instanse = new BrowsesDB();
		return instanse;
	}
	
	/**
	 * Each instance builds its own helper, and the dh lock only orders calls made through the same
	 * instance.
	 */
	public BrowsesDB(){
		dh = new BrowsesDatabaseHelper(MyApplication.getContext());

	}
	
	/**
	 * @param productList
	 * @todo:插入新数据，已存在则修改
	 */
	public void insertBrowses(final ProductList productList){
		// This lookup runs synchronously on the caller's thread before any thread is started; a
		// row found here sends the record to updataBrowses instead.
		ProductList browses = queryById(productList.getId());
		if (browses != null) {
			updataBrowses(productList);
		}else{
			new Thread(new Runnable() {
					
				@Override
				public void run() {
					synchronized (dh) {
					try {
						db = dh.getWritableDatabase();
						ContentValues cv = new ContentValues();
						cv.put( "_ProductId", productList.getId() );
						cv.put( "_StockId", productList.getStockId() );
						cv.put( "_Name", productList.getName() );
						cv.put( "_ImageUrl", productList.getImg() );
						cv.put( "_Price", productList.getPrice() );
						cv.put( "_Praises", productList.getPraises() );
						cv.put( "_Sales", productList.getSales() );
						cv.put( "_IsZhe", productList.getIsZhe() );
						
						// Updating first and inserting only when zero rows changed keeps one row
						// per product id, even if another thread inserted the same id after the
						// caller's check.
						if( db.update( "Tb_Browses", cv, "_ProductId=?", new String[]{ productList.getId() } ) == 0 )
							db.insert( "Tb_Browses", null, cv );
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally{
						if( db != null )
							db.close();
					}
					}
					}
				}).start();
		}
	}
	
	/**
	 * @param productList
	 * @todo:根据id修改数据
	 */
	public void updataBrowses(final ProductList productList){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (dh) {
				try {
					db = dh.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put( "_ProductId", productList.getId() );
					cv.put( "_StockId", productList.getStockId() );
					cv.put( "_Name", productList.getName() );
					cv.put( "_ImageUrl", productList.getImg() );
					cv.put( "_Price", productList.getPrice() );
					cv.put( "_Praises", productList.getPraises() );
					cv.put( "_Sales", productList.getSales() );
					cv.put( "_IsZhe", productList.getIsZhe() );
					// Rewrites every column of the matching row; if no row has this id, nothing
					// changes and no row is added.
					db.update( "Tb_Browses", cv, "_ProductId=?",
						new String[]{ productList.getId()} );
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					if( db != null )
						db.close();
				}
				}
				}
			}).start();
	}
	
	/**
	 * @param productId
	 * @todo:根据productId查询保存数据
	 */
	public ProductList queryById( final String productId ){
		synchronized (dh) {
		try {
			db = dh.getWritableDatabase();
			// 按条件查询Id
			c = db.query( "Tb_Browses", null,
					"_ProductId=?", new String[]{ productId }, null, null, null );
			// Returns null when no row matches; the finally block still closes the database and
			// the cursor.
			if( c == null || !c.moveToFirst() ) return null;
			
			// String.valueOf turns a null column value into the text "null", so missing fields
			// come back as that text rather than as null.
			String Id =String.valueOf(c.getString( c.getColumnIndex( "_ProductId" ) ));
			String StockId =String.valueOf(c.getString( c.getColumnIndex( "_StockId" ) ));
			String Name =String.valueOf(c.getString( c.getColumnIndex( "_Name" ) ));
			String Img =String.valueOf(c.getString( c.getColumnIndex( "_ImageUrl" ) ));
			String Price =String.valueOf(c.getString( c.getColumnIndex( "_Price" ) ));
			String Praises = String.valueOf(c.getString( c.getColumnIndex( "_Praises" ) ));
			String Sales = String.valueOf(c.getString( c.getColumnIndex( "_Sales" ) ));
			String IsZhe = String.valueOf(c.getString( c.getColumnIndex( "_IsZhe" ) ));
			
			// Only the first matching row is used.
			return new ProductList(Id,StockId, Name, Img, Price, Praises,Sales, IsZhe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if( db != null )
				db.close();
			if( c != null )
				c.close();
		}
		return null;
		}
	}
	
	/**
	 * @return
	 * @todo:查询所有
	 */
	public List<ProductList> queryList(){
		synchronized (dh) {
		try {
			List<ProductList> browsesList = new ArrayList<ProductList>();
			// Rows come back in the table's natural order, since no ordering is given.
			db = dh.getReadableDatabase();
			c = db.query( "Tb_Browses", null,null, null, null, null, null );
			while (c.moveToNext()) {
				String Id =String.valueOf(c.getString( c.getColumnIndex( "_ProductId" ) ));
				String StockId =String.valueOf(c.getString( c.getColumnIndex( "_StockId" ) ));
				String Name =String.valueOf(c.getString( c.getColumnIndex( "_Name" ) ));
				String Img =String.valueOf(c.getString( c.getColumnIndex( "_ImageUrl" ) ));
				String Price =String.valueOf(c.getString( c.getColumnIndex( "_Price" ) ));
				String Praises = String.valueOf(c.getString( c.getColumnIndex( "_Praises" ) ));
				String Sales = String.valueOf(c.getString( c.getColumnIndex( "_Sales" ) ));
				String IsZhe = String.valueOf(c.getString( c.getColumnIndex( "_IsZhe" ) ));
				ProductList browses = new ProductList(Id,StockId, Name, Img, Price, Praises,Sales, IsZhe);
				browsesList.add(browses);
			}
			// An empty table gives an empty list; null is returned only when an exception was
			// caught.
			return browsesList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if( c != null )
				c.close();
			if( db != null )
				db.close();
		}
		return null;
		}
	}
	
	/**
	 * @param productId
	 * @todo:根据id删除单个记录
	 */
	public void deleteBrowses( final String productId ){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (dh) {
				try {
					// Deletes every row with this id; an id with no row deletes nothing.
					db = dh.getReadableDatabase();
					db.delete( "Tb_Browses",
							"_ProductId=?", new String[]{ productId } );
				} catch (Exception e) { 
					e.printStackTrace();
				}
				finally{
					if( db != null )
						db.close();
				}
				}
				}
			}).start();
	}
	
	/**
	 * @todo:清空所有保存的数据
	 */
	public void deleteAll( ){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized (dh) {
				try {
					db = dh.getReadableDatabase();
					// A null where clause removes all rows of Tb_Browses.
					db.delete( "Tb_Browses",null, null );
				} catch (Exception e) { 
					e.printStackTrace();
				}
				finally{
					if( db != null )
						db.close();
				}
				}
				}
			}).start();
	}
	
	
}
