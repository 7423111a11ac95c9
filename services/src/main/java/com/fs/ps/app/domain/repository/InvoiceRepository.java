/*
 * Invoice persistence with sorted retrieval inherited from ReactiveSortingRepository; no queries
 * of its own.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.InvoiceModel;

import org.springframework.data.repository.reactive.ReactiveSortingRepository;

public interface InvoiceRepository extends ReactiveSortingRepository<InvoiceModel, Long> {
}
