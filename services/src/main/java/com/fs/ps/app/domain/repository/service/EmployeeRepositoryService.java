/*
 * Read-only access to employee records, either as they stood at a given time or by employee code.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.EmployeeRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class EmployeeRepositoryService {

    @Autowired
    private EmployeeRepository employeeRepository;

    /**
     * The employees, not deleted, that existed at the given time (yyyy-MM-dd HH:mm:ss).
     */
    public Flux<EmployeeModel> getEmployeesForInvoice(final String date) {
        // The text goes to the repository query unchanged, so the caller must already supply the
        // format the doc comment gives.
        return employeeRepository.findAllExistingAt(date);
    }

    public Flux<EmployeeModel> findAllEmployeesByCodes(final List<String> empCodes) {
        return employeeRepository.findAllByEmpCodeIn(empCodes);
    }
}
