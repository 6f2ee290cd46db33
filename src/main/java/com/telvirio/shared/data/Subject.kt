package com.telvirio.shared.data

/**
 * 题库中的一个科目（id/name/letter/desc）及其题目。
 */
data class Subject(
    val id: String, val name: String, val letter: String,
    val desc: String, val questions: List<Question>
)
