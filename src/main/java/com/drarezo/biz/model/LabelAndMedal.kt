/*
 * Pairs two nullable Result wrappers, personal labels and medals, in one Serializable holder.
 */
package com.drarezo.biz.model

import com.drarezo.http.result.Result
import java.io.Serializable

class LabelAndMedal : Serializable {
    var personalLabels: Result<List<PersonalLabel>>? = null
    var medals: Result<List<Medal>>? = null
}
