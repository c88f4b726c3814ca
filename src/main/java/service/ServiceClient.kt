package service

typealias ServiceClient = app.session.ServiceClient
