/*
 * Serializable contact entry whose name, phone and first letter all default to empty.
 */
package com.telvovan.component.contacts.model

import java.io.Serializable

data class ContractsBean(var name:String = "",
                         var phone : String = "",
                         var firstLetter:String = ""
) : Serializable
