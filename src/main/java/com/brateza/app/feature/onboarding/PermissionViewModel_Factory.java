/*
 * Creates PermissionViewModel objects for the Dagger graph from a SettingsRepository provider and
 * a PermissionStatusChecker provider. The constructor keeps both providers. get resolves them in
 * order and passes them to newInstance, the only caller of the view model constructor. The two
 * create overloads both reach that constructor, and one of them first adapts javax.inject
 * providers.
 */
package com.brateza.app.feature.onboarding;

import com.brateza.app.core.data.SettingsRepository;
import com.brateza.app.core.permission.PermissionStatusChecker;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PermissionViewModel_Factory implements Factory<PermissionViewModel> {
  private final Provider<SettingsRepository> repositoryProvider;

  private final Provider<PermissionStatusChecker> permissionStatusCheckerProvider;

  public PermissionViewModel_Factory(Provider<SettingsRepository> repositoryProvider,
      Provider<PermissionStatusChecker> permissionStatusCheckerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.permissionStatusCheckerProvider = permissionStatusCheckerProvider;
  }

  @Override
  public PermissionViewModel get() {
    // Resolves the repository before the checker, and returns a new view model on each call.
    return newInstance(repositoryProvider.get(), permissionStatusCheckerProvider.get());
  }

  public static PermissionViewModel_Factory create(
      javax.inject.Provider<SettingsRepository> repositoryProvider,
      javax.inject.Provider<PermissionStatusChecker> permissionStatusCheckerProvider) {
    // Wraps both providers with Providers.asDaggerProvider, keeping the repository first.
    return new PermissionViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(permissionStatusCheckerProvider));
  }

  public static PermissionViewModel_Factory create(
      Provider<SettingsRepository> repositoryProvider,
      Provider<PermissionStatusChecker> permissionStatusCheckerProvider) {
    return new PermissionViewModel_Factory(repositoryProvider, permissionStatusCheckerProvider);
  }

  public static PermissionViewModel newInstance(SettingsRepository repository,
      PermissionStatusChecker permissionStatusChecker) {
    // Argument order must match the PermissionViewModel constructor: repository first, then
    // checker.
    return new PermissionViewModel(repository, permissionStatusChecker);
  }
}
