/*
 * Resolves a department URI into an OrganizationDepart for Glide. The deptid query parameter is
 * looked up through the department DAO, and the result goes straight to the callback on whatever
 * thread calls loadData.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.model.OrganizationDepart

class DeptUriFetcher(val context: Context, val uri: Uri, val options: Options) : DataFetcher<OrganizationDepart> {
    override fun getDataClass(): Class<OrganizationDepart> {
        return OrganizationDepart::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in OrganizationDepart>) {
        val deptId = uri.getQueryParameter("deptid")
        // A missing or empty deptid fails the load before any lookup is made.
        if (deptId == null || deptId.isEmpty()) {
            callback.onLoadFailed(IllegalArgumentException("dept id can not be null"))
            return
        }
        var department = OrgDaoFactory.getDepartmentDao(context).queryForId(deptId)
        // An unknown id still succeeds, with a new empty record whose deptId is the requested id.
        if (department == null) {
            department = OrganizationDepart()
            department.deptId = deptId
        }
        callback.onDataReady(department)
    }

    /**
     * Nothing is opened or held, so cleanup and cancel have nothing to release.
     */
    override fun cleanup() {
    }

    override fun cancel() {
    }
}
