package com.belleria.app.ui.explore
