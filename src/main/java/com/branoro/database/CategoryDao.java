/*
 * Reads and clears the category table through an ORMLite DAO, and picks out categories by the
 * modules the current user owns. Both module-based queries build a module query limited to the uid
 * from getApplication(). One query uses it as an IN subquery on category_id and also drops hidden
 * modules. The other joins it and keeps categories with any module of that user. The category DAO
 * and the module DAO are injected fields, so the queries need injection to have run first.
 */
package com.branoro.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.branoro.model.CategoryInfo;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

/**
 * @description 模块分类数据表操作
 * 
 */
@EBean(scope = EBean.Scope.Singleton)
public class CategoryDao extends BaseDao<CategoryInfo, String> {

	@OrmLiteDao(helper = DatabaseHelper.class, model = CategoryInfo.class)
	Dao<CategoryInfo, String> categoryDao;

	@Override
	public Dao<CategoryInfo, String> getDao() {
		return categoryDao;
	}

	public void deleteAll() throws SQLException {
		// Empties the whole table for every user, not just the current one.
		TableUtils.clearTable(getDao().getConnectionSource(), CategoryInfo.class);
	}

	public CategoryInfo queryForId(String categoryId) throws SQLException {
		QueryBuilder<CategoryInfo, String> query = getDao().queryBuilder();
		// Matches by column name and returns null when no row has that id.
		query.where().eq("category_id", categoryId);
		return query.queryForFirst();
	}

	@Bean
	ModuleDao moduleDao;

	/** 查询出含有未隐藏模块的非空分类 */
	public List<CategoryInfo> queryWithModule() throws SQLException {
		QueryBuilder<CategoryInfo, String> categoryBuilder = getDao().queryBuilder();

		QueryBuilder<ModuleInfo, Integer> moduleQuery = moduleDao.getDao().queryBuilder();
		moduleQuery.where().eq("user_id", getApplication().getUid()).and().eq("hidden", false);

		// An IN subquery may select only one column, so selectColumns narrows it to category_id.
		// Distinct drops repeated ids from a category with several visible modules.
		categoryBuilder.where().in("category_id", moduleQuery.selectColumns("category_id").distinct());
		return categoryBuilder.query();
	}

	/** 查询出所有含有模块的分类 */
	public List<CategoryInfo> queryAllJoinModule() throws SQLException {
		QueryBuilder<CategoryInfo, String> categoryBuilder = getDao().queryBuilder();

		QueryBuilder<ModuleInfo, Integer> moduleQuery = moduleDao.getDao().queryBuilder();
		moduleQuery.where().eq("user_id", getApplication().getUid());
		// The join links the tables through the foreign field between the two model classes.
		// Distinct keeps each category once even when it has several matching modules.
		categoryBuilder.join(moduleQuery).distinct();

		return categoryBuilder.query();
	}
}
