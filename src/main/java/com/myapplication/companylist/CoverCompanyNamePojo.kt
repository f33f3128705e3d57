package com.myapplication.companylist

class CoverCompanyNamePojo(val id: Int, val name: String)
