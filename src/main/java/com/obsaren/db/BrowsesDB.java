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
	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	private BrowsesDatabaseHelper helper;
	private static BrowsesDB instanse;
	
	public static synchronized BrowsesDB getInstanse(){
		if( instanse == null ) 
			 instanse = new BrowsesDB();
		return instanse;
	}
	
	public BrowsesDB(){
		helper = new BrowsesDatabaseHelper(MyApplication.getContext());

	}
	
	/**
	 * @param productList
	 * @todo:插入新数据，已存在则修改
	 */
	public void insertBrowses(final ProductList productList){
		ProductList browses = queryById(productList.getId());
		if (browses != null) {
			updataBrowses(productList);
		}else{
			new Thread(new Runnable() {
					
				@Override
				public void run() {
					synchronized (helper) {
					try {
						db = helper.getWritableDatabase();
						ContentValues cv = new ContentValues();
						cv.put( "_ProductId", productList.getId() );
						cv.put( "_StockId", productList.getStockId() );
						cv.put( "_Name", productList.getName() );
						cv.put( "_ImageUrl", productList.getImg() );
						cv.put( "_Price", productList.getPrice() );
						cv.put( "_Praises", productList.getPraises() );
						cv.put( "_Sales", productList.getSales() );
						cv.put( "_IsZhe", productList.getIsZhe() );
						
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
				synchronized (helper) {
				try {
					db = helper.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put( "_ProductId", productList.getId() );
					cv.put( "_StockId", productList.getStockId() );
					cv.put( "_Name", productList.getName() );
					cv.put( "_ImageUrl", productList.getImg() );
					cv.put( "_Price", productList.getPrice() );
					cv.put( "_Praises", productList.getPraises() );
					cv.put( "_Sales", productList.getSales() );
					cv.put( "_IsZhe", productList.getIsZhe() );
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
		synchronized (helper) {
		try {
			db = helper.getWritableDatabase();
			// 按条件查询Id
			cursor = db.query( "Tb_Browses", null,
					"_ProductId=?", new String[]{ productId }, null, null, null );
			if( cursor == null || !cursor.moveToFirst() ) return null;
			
			String Id =String.valueOf(cursor.getString( cursor.getColumnIndex( "_ProductId" ) ));
			String StockId =String.valueOf(cursor.getString( cursor.getColumnIndex( "_StockId" ) ));
			String Name =String.valueOf(cursor.getString( cursor.getColumnIndex( "_Name" ) ));
			String Img =String.valueOf(cursor.getString( cursor.getColumnIndex( "_ImageUrl" ) ));
			String Price =String.valueOf(cursor.getString( cursor.getColumnIndex( "_Price" ) ));
			String Praises = String.valueOf(cursor.getString( cursor.getColumnIndex( "_Praises" ) ));
			String Sales = String.valueOf(cursor.getString( cursor.getColumnIndex( "_Sales" ) ));
			String IsZhe = String.valueOf(cursor.getString( cursor.getColumnIndex( "_IsZhe" ) ));
			
			return new ProductList(Id,StockId, Name, Img, Price, Praises,Sales, IsZhe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if( db != null )
				db.close();
			if( cursor != null )
				cursor.close();
		}
		return null;
		}
	}
	
	/**
	 * @return
	 * @todo:查询所有
	 */
	public List<ProductList> queryList(){
		synchronized (helper) {
		try {
			List<ProductList> browsesList = new ArrayList<ProductList>();
			db = helper.getReadableDatabase();
			cursor = db.query( "Tb_Browses", null,null, null, null, null, null );
			while (cursor.moveToNext()) {
				String Id =String.valueOf(cursor.getString( cursor.getColumnIndex( "_ProductId" ) ));
				String StockId =String.valueOf(cursor.getString( cursor.getColumnIndex( "_StockId" ) ));
				String Name =String.valueOf(cursor.getString( cursor.getColumnIndex( "_Name" ) ));
				String Img =String.valueOf(cursor.getString( cursor.getColumnIndex( "_ImageUrl" ) ));
				String Price =String.valueOf(cursor.getString( cursor.getColumnIndex( "_Price" ) ));
				String Praises = String.valueOf(cursor.getString( cursor.getColumnIndex( "_Praises" ) ));
				String Sales = String.valueOf(cursor.getString( cursor.getColumnIndex( "_Sales" ) ));
				String IsZhe = String.valueOf(cursor.getString( cursor.getColumnIndex( "_IsZhe" ) ));
				ProductList browses = new ProductList(Id,StockId, Name, Img, Price, Praises,Sales, IsZhe);
				browsesList.add(browses);
			}
			return browsesList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if( cursor != null )
				cursor.close();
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
				synchronized (helper) {
				try {
					db = helper.getReadableDatabase();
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
				synchronized (helper) {
				try {
					db = helper.getReadableDatabase();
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
