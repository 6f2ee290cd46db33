/*
 * Holds one quiz question with its options, correct option index, explanation and retry flag.
 */
package com.telvirio.shared.data

data class Question(
    val id: String,
    val subjectId: String,
    val subjectName: String,
    val stem: String,
    val options: List<String>,
    val answer: Int,
    val explain: String,
    val retry: Boolean = false
)
