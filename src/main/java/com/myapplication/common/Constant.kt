package com.myapplication.common

import com.myapplication.companylist.CoverCompanyNamePojo

object Constant {
    /** Ids are the maker ids of the backend's model list. */
    val manufactureList: List<CoverCompanyNamePojo> = listOf(
        CoverCompanyNamePojo(1, "Apple"),
        CoverCompanyNamePojo(2, "Samsung"),
        CoverCompanyNamePojo(3, "OnePlus"),
        CoverCompanyNamePojo(4, "Xiaomi"),
        CoverCompanyNamePojo(5, "Vivo"),
        CoverCompanyNamePojo(6, "Oppo"),
        CoverCompanyNamePojo(7, "Realme"),
        CoverCompanyNamePojo(8, "Motorola")
    )
}
